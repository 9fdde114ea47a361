package app.logpage

import logpage.model.ChangeRecord
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData
import logpage.commands.PageListener
import logpage.commands.Recorder
import logpage.commands.ValueListener

/**
 * One object serves as Recorder, ValueListener and PageListener and holds no state of its own;
 * every callback is passed straight to logPageManager.
 */
class LogPageManagerAdapter(private val logPageManager: LogPageAdapterData) : Recorder, ValueListener, PageListener {

    override fun onChange(sectionIndex: Int, blockIndex: Int, summary: ChangeRecord) {
        logPageManager.addSummary(sectionIndex, blockIndex, summary)
    }

    override fun onReset(sectionIndex: Int, blockIndex: Int) {
        logPageManager.resetBlock(sectionIndex, blockIndex)
    }

    /**
     * sectionIndex is not passed on, so rows are removed by block id alone, whatever section they
     * sit in.
     */
    override fun onItemsAdded(sectionIndex: Int, conditionBlockIds: List<Int>) {
        logPageManager.removeRowsForBlocks(conditionBlockIds)
    }

    /**
     * Unlike onItemsAdded, this call keeps the section and block position along with the ids.
     */
    override fun onListAdded(sectionIndex: Int, blockIndex: Int, conditionBlockIds: List<Int>) {
        logPageManager.updateConditionBlocks(sectionIndex, blockIndex, conditionBlockIds)
    }

    /**
     * The apply variants carry the completed flag through; the commit and set variants below take
     * no such flag.
     */
    override fun applyStringValue(sectionIndex: Int, blockIndex: Int, value: String, completed: Boolean) {
        logPageManager.applyValue(sectionIndex, blockIndex, value, completed)
    }

    override fun applyIntValue(sectionIndex: Int, blockIndex: Int, value: Int, completed: Boolean) {
        logPageManager.applyValue(sectionIndex, blockIndex, value, completed)
    }

    override fun applyDoubleValue(sectionIndex: Int, blockIndex: Int, value: Double, completed: Boolean) {
        logPageManager.applyValue(sectionIndex, blockIndex, value, completed)
    }

    /**
     * rootPosition is passed as the row position inside the block.
     */
    override fun onStringCommit(sectionIndex: Int, blockIndex: Int, rootPosition: Int, value: String) {
        logPageManager.updateRowValue(sectionIndex, blockIndex, rootPosition, value)
    }

    override fun commitDoubleValue(sectionIndex: Int, blockIndex: Int, value: Double) {
        logPageManager.commitValue(sectionIndex, blockIndex, value)
    }

    override fun commitIntValue(sectionIndex: Int, blockIndex: Int, value: Int) {
        logPageManager.commitValue(sectionIndex, blockIndex, value)
    }

    override fun setStringValue(sectionIndex: Int, blockIndex: Int, value: String) {
        logPageManager.commitValue(sectionIndex, blockIndex, value)
    }

    override fun setDoubleValue(sectionIndex: Int, blockIndex: Int, value: Double) {
        logPageManager.setValue(sectionIndex, blockIndex, value)
    }

    override fun clearStringValue(sectionIndex: Int, blockIndex: Int, value: String) {
        logPageManager.setValue(sectionIndex, blockIndex, value)
    }

    override fun setIntValue(sectionIndex: Int, blockIndex: Int, value: Int) {
        logPageManager.setValue(sectionIndex, blockIndex, value)
    }

    /**
     * These overloads check a value for a whole block; the overloads taking a position check a
     * single row.
     */
    override fun checkIntValue(sectionIndex: Int, blockIndex: Int, value: Int): Boolean {
        return logPageManager.checkValue(sectionIndex, blockIndex, value)
    }

    override fun checkDoubleValue(sectionIndex: Int, blockIndex: Int, value: Double): Boolean {
        return logPageManager.checkValue(sectionIndex, blockIndex, value)
    }

    override fun checkStringValue(sectionIndex: Int, blockIndex: Int, value: String): Boolean {
        return logPageManager.checkValue(sectionIndex, blockIndex, value)
    }

    /**
     * Called once everything is done, and only redraws the page.
     */
    override fun onDoneAll() {
        logPageManager.refreshFragment()
    }

    /**
     * position is forwarded as a section-level position.
     */
    override fun applySectionInt(sectionIndex: Int, blockIndex: Int, position: Int, completed: Boolean) {
        logPageManager.applySectionPosition(sectionIndex, blockIndex, position, completed)
    }

    /**
     * position is forwarded as a block-level position.
     */
    override fun applyBlockInt(sectionIndex: Int, blockIndex: Int, position: Int, completed: Boolean) {
        logPageManager.applyBlockPosition(sectionIndex, blockIndex, position, completed)
    }

    override fun onDoubleCommit(sectionIndex: Int, blockIndex: Int, rootPosition: Int, value: Double) {
        logPageManager.setRowValue(sectionIndex, blockIndex, rootPosition, value)
    }

    override fun onIntCommit(sectionIndex: Int, blockIndex: Int, rootPosition: Int, value: Int, completed: Boolean) {
        logPageManager.applyRowValue(sectionIndex, blockIndex, rootPosition, value, completed)
    }

    override fun onIntIndex(sectionIndex: Int, blockIndex: Int, position: Int, value: Int) {
        logPageManager.setRowValue(sectionIndex, blockIndex, position, value)
    }

    override fun onStringField(sectionIndex: Int, blockIndex: Int, position: Int, value: String, completed: Boolean) {
        logPageManager.applyRowValue(sectionIndex, blockIndex, position, value, completed)
    }

    /**
     * Int fields go to applyFieldValue, while the String and Double field callbacks go to
     * applyRowValue.
     */
    override fun onIntField(sectionIndex: Int, blockIndex: Int, position: Int, value: Int, completed: Boolean) {
        logPageManager.applyFieldValue(sectionIndex, blockIndex, position, value, completed)
    }

    override fun onDoubleField(sectionIndex: Int, blockIndex: Int, position: Int, value: Double, completed: Boolean) {
        logPageManager.applyRowValue(sectionIndex, blockIndex, position, value, completed)
    }

    /**
     * Goes to changeFieldValue rather than applyFieldValue, so changes and applied values take
     * separate paths.
     */
    override fun onIntFieldChanged(sectionIndex: Int, blockIndex: Int, position: Int, value: Int, completed: Boolean) {
        logPageManager.changeFieldValue(sectionIndex, blockIndex, position, value, completed)
    }

    override fun onStringValue(sectionIndex: Int, blockIndex: Int, position: Int, value: String) {
        logPageManager.setRowValue(sectionIndex, blockIndex, position, value)
    }

    override fun onDoubleValue(sectionIndex: Int, blockIndex: Int, position: Int, value: Double) {
        logPageManager.updateRowValue(sectionIndex, blockIndex, position, value)
    }

    override fun onIntValue(sectionIndex: Int, blockIndex: Int, position: Int, value: Int) {
        logPageManager.updateRowValue(sectionIndex, blockIndex, position, value)
    }

    /**
     * Opens the text area described by metaData; no section or block index is passed.
     */
    override fun onTextAreaChanged(metaData: TextAreaMetaData) {
        logPageManager.openTextArea(metaData)
    }

    override fun onSearchChanged(metaData: SearchMetaData) {
        logPageManager.openSearch(metaData)
    }

    /**
     * Row-level check: position picks the row inside the block.
     */
    override fun checkIntValue(sectionIndex: Int, blockIndex: Int, position: Int, value: Int): Boolean {
        return logPageManager.checkRowValue(sectionIndex, blockIndex, position, value)
    }

    override fun checkStringValue(sectionIndex: Int, blockIndex: Int, position: Int, value: String): Boolean {
        return logPageManager.checkRowValue(sectionIndex, blockIndex, position, value)
    }

    override fun checkDoubleValue(sectionIndex: Int, blockIndex: Int, position: Int, value: Double): Boolean {
        return logPageManager.checkRowValue(sectionIndex, blockIndex, position, value)
    }
}
