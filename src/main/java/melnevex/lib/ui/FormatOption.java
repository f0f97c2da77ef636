package melnevex.lib.ui;

import melnevex.lib.item.ActiveFormat;

/**
 * One format an issue can be read or downloaded in, as the format chooser lists it.
 */
public class FormatOption {
    private final ActiveFormat format;

    public FormatOption(ActiveFormat format) {
        this.format = format;
    }

    public ActiveFormat getFormat() {
        return format;
    }
}
