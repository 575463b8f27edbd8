package unnamed;

/**
 * Posted when the language list has been replaced by the config server's.
 */
public class LanguageDataUpdatedEvent {
}
