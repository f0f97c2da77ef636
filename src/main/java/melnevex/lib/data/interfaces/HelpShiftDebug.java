package melnevex.lib.data.interfaces;

/**
 * A purchase record that support (the help screen) lists under a heading.
 */
public interface HelpShiftDebug {
    String getTitleHeader();
}
