/*
 * Shows the app's languages in a list and lets the user switch to one by tapping its row. The list
 * is held in the activity's languages field, which the inner adapter reads directly. Each event
 * handler replaces that field and then calls notifyDataSetChanged so the rows redraw. The activity
 * registers on the application event bus while building its views and unregisters in onDestroy.
 * Tapping an unselected row only asks the language manager to switch; the list itself is refreshed
 * solely by the event handlers.
 */
package com.alpha.security.language.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alpha.security.R;
import com.alpha.security.activity.BaseActivity;
import com.alpha.security.activity.view.ProgressWheel;
import com.alpha.security.application.SecurityApplication;
import com.alpha.security.common.ui.CommonTitle;

import java.util.ArrayList;

import unnamed.AppHolder;
import unnamed.LanguageCodeHolder;
import unnamed.LanguageDataUpdatedEvent;
import unnamed.LanguageItem;
import unnamed.LanguageListResponse;
import unnamed.LanguageManager;

public class LanguageSettingActivity extends BaseActivity implements CommonTitle.OnBackListener {
    private CommonTitle titleBar;
    private ListView listView;
    private LanguageAdapter adapter;
    private LanguageManager languageManager;
    /**
     * Null until initViews loads it; the adapter treats null as an empty list.
     */
    private ArrayList<LanguageItem> languages = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews(){
        setContentView(R.layout.activity_language_setting);
        titleBar = findViewById(R.id.title);
        listView = findViewById(R.id.listView);
        adapter = new LanguageAdapter(LanguageSettingActivity.this);
        listView.setAdapter(adapter);
        titleBar.setBackgroundColor(getResources().getColor(R.color.menu_setting_title));
        titleBar.setTitleName(R.string.settings_language);
        titleBar.setOnBackListener(this);

        languageManager = AppHolder.getInstance().getLanguageManager();
        SecurityApplication.getEventBus().register(this);
        // The first list comes from the manager; later lists arrive through the event handlers
        // below.
        languages = languageManager.getLanguages();
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(LanguageListResponse response) {
        // A failed response is ignored and the current list stays. A successful one supplies the
        // new list directly instead of reloading from the manager.
        if(response.isSuccess()){
            languages = response.languages;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * This handler and the LanguageCodeHolder handler both reread the manager's list, so the rows
     * pick up a changed selection.
     */
    public void onEventMainThread(LanguageDataUpdatedEvent updatedEvent) {
        languages = languageManager.getLanguages();
        adapter.notifyDataSetChanged();
    }
    public void onEventMainThread(LanguageCodeHolder event) {
        languages = languageManager.getLanguages();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackClick() {
        finish();
    }

    @Override
    public void onTitleUpdate() {
        titleBar.setTitleName(getResources().getString(R.string.settings_language));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SecurityApplication.getEventBus().unregister(this);
    }

    public static Intent createIntent(Context context, int enter) {
        Intent intent = new Intent(context, LanguageSettingActivity.class);
        // The caller's entry code travels with the intent under extra_for_enter_statistics.
        intent.putExtra("extra_for_enter_statistics", enter);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not itself an activity, such as the application or a service.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * Caches the three child views of one row, so recycled rows skip repeated findViewById calls.
     */
    class LanguageViewHolder {
        public TextView nameText;
        public ImageView stateIcon;
        public ProgressWheel downloadProgress;

        LanguageViewHolder(View view) {
            nameText = view.findViewById(R.id.language_name);
            stateIcon = view.findViewById(R.id.language_state);
            downloadProgress = view.findViewById(R.id.language_download_progress);
        }
    }

    class LanguageAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        @Override
        public Object getItem(int position) {
            return getLanguage(position);
        }

        public LanguageAdapter(Context context){
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }

        @Override
        public int getCount() {
            return languages != null ? languages.size() : 0;
        }

        public LanguageItem getLanguage(int position) {
            // Throws IndexOutOfBoundsException for a position outside the current list.
            return languages != null ? languages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LanguageViewHolder holder;
            // A fresh row is inflated only when no recycled view is offered. The holder is kept
            // under its own tag id, so a second tag can carry the click listener.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.language_list_item, parent, false);
                holder = new LanguageViewHolder(convertView);
                convertView.setTag(R.id.tag_id_holder, holder);
            } else {
                holder = (LanguageViewHolder) convertView.getTag(R.id.tag_id_holder);
            }
            if(languages != null) {
                LanguageItem language = languages.get(position);
                holder.nameText.setText(language.getName());
                // Selection drives both text color and icon. The selected language gets the group
                // text color and ic_check_on; every other row gets the item color and
                // ic_check_off.
                boolean selected = language.isSelected();
                if (selected) {
                    holder.nameText.setTextColor(getResources().getColor(R.color.security_setting_group_text_color));
                } else {
                    holder.nameText.setTextColor(getResources().getColor(R.color.security_setting_item_text_color));
                }
                if (selected) {
                    updateCheckState(holder, false, R.drawable.ic_check_on);
                } else {
                    updateCheckState(holder, false, R.drawable.ic_check_off);
                }
                // One listener is created per row view and then reused. setLanguage rebinds it on
                // every call because a recycled row may now show a different language.
                LanguageClickListener listener = (LanguageClickListener) convertView.getTag(R.id.tag_id_onclicklistener);
                if (listener == null) {
                    listener = new LanguageClickListener();
                    convertView.setTag(R.id.tag_id_onclicklistener, listener);
                }
                listener.setLanguage(language);
                convertView.setOnClickListener(listener);
            }
            return convertView;
        }

        class LanguageClickListener implements View.OnClickListener {
            private LanguageItem language;

            public void setLanguage(LanguageItem language) {
                this.language = language;
            }

            @Override
            public void onClick(View v) {
                // Tapping the language that is already selected does nothing.
                if (!language.isSelected()) {
                    languageManager.switchLanguage(language.getCode());
                }
            }
        }

        /**
         * When isDownloading is true, the progress wheel shows and the icon hides. getView always
         * passes false, so only the check icon is shown.
         */
        private void updateCheckState(LanguageViewHolder holder, boolean isDownloading, int state){
            if (isDownloading) {
                holder.stateIcon.setVisibility(View.GONE);
                holder.downloadProgress.setVisibility(View.VISIBLE);
            } else {
                holder.stateIcon.setImageResource(state);
                holder.stateIcon.setVisibility(View.VISIBLE);
                holder.downloadProgress.setVisibility(View.GONE);
            }
        }
    }
}
