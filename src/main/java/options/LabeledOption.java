package options;

/**
 * Supplies the text of a text ad: one ad or a set of them, for the given astrology id.
 */
public interface LabeledOption {
    String getAdText(boolean isSingle, String astrologyId);
}
