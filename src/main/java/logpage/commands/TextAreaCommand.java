/*
 * Passes text-area metadata to the page listener and exposes it through a getter. Row and column
 * come from the metadata's section and block ids at construction, and undo is the inherited no-op.
 */
package logpage.commands;

import com.britezo.ovia.services.logpage.utils.TextAreaMetaData;

public class TextAreaCommand extends Command {

    private PageListener listener;
    private TextAreaMetaData metaData;

    public TextAreaCommand(TextAreaMetaData metaData, PageListener listener) {
        super(metaData.getSectionId(), metaData.getBlockId());
        this.listener = listener;
        this.metaData = metaData;
    }

    @Override
    public void execute() {
        listener.onTextAreaChanged(metaData);
    }

    public TextAreaMetaData getMetaData() {
        return metaData;
    }
}
