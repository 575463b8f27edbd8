package unnamed;

/**
 * Posted when LanguageTipper has a tip ready to show.
 */
public class ShowLanguageTipEvent {
}
