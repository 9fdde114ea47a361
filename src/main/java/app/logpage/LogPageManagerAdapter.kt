/*
 * Adapts the commands' Recorder, ValueListener and PageListener callbacks to a LogPageAdapterData.
 * Each override makes exactly one call on it, passes its arguments through, and returns the result
 * for the check methods. The routing does not follow the callback names evenly. Some string and
 * double setters go to block-level methods while others go to section-level ones, and several
 * commit, field and clear callbacks go to remove or set methods. Anyone changing a callback should
 * read its own target method and not infer it from the name.
 */
package app.logpage

import logpage.model.ChangeRecord
import com.britezo.ovia.services.logpage.utils.SearchMetaData
import com.britezo.ovia.services.logpage.utils.TextAreaMetaData
import logpage.commands.PageListener
import logpage.commands.Recorder
import logpage.commands.ValueListener

/**
 * One object serves as Recorder, ValueListener and PageListener and holds no state of its own;
 * every callback is passed straight to logPageManager. The commands call back as follows: check
 * adds a value (and answers whether it was added), apply/commit-with-flag takes it back, the block
 * and section callbacks set it as the one choice of its block or section, and their reverse ones
 * take such a choice back.
 */
class LogPageManagerAdapter(private val logPageManager: LogPageAdapterData) : Recorder, ValueListener, PageListener {

    /**
     * Stores the summary under the given section and block indices.
     */
    override fun onChange(sectionIndex: Int, blockIndex: Int, summary: ChangeRecord) {
        logPageManager.addSummary(sectionIndex, blockIndex, summary)
    }

    /**
     * Clears every selection held for that section and block.
     */
    override fun onReset(sectionIndex: Int, blockIndex: Int) {
        logPageManager.clearSelectionsFor(sectionIndex, blockIndex)
    }

    override fun onItemsAdded(sectionIndex: Int, conditionBlockIds: List<*>) {
        // sectionIndex is dropped; only the block ids reach removeRowsForBlocks.
        logPageManager.removeRowsForBlocks(conditionBlockIds)
    }

    override fun onListAdded(sectionIndex: Int, blockIndex: Int, conditionBlockIds: List<*>) {
        // All three arguments are passed to insertConditionalRows.
        logPageManager.insertConditionalRows(sectionIndex, blockIndex, conditionBlockIds)
    }

    override fun applyStringValue(sectionIndex: Int, blockIndex: Int, value: String, completed: Boolean) {
        // All three apply*Value overloads go to removeSingleValue and pass the completed flag
        // through.
        logPageManager.removeSingleValue(sectionIndex, blockIndex, value, completed)
    }

    override fun applyIntValue(sectionIndex: Int, blockIndex: Int, value: Int, completed: Boolean) {
        logPageManager.removeSingleValue(sectionIndex, blockIndex, value, completed)
    }

    override fun applyDoubleValue(sectionIndex: Int, blockIndex: Int, value: Double, completed: Boolean) {
        logPageManager.removeSingleValue(sectionIndex, blockIndex, value, completed)
    }

    override fun onStringCommit(sectionIndex: Int, blockIndex: Int, rootPosition: Int, value: String) {
        // onStringCommit uses the section-level setter, while onDoubleCommit uses the block-level
        // one.
        logPageManager.setValueForSection(sectionIndex, blockIndex, rootPosition, value)
    }

    override fun commitDoubleValue(sectionIndex: Int, blockIndex: Int, value: Double) {
        // commitDoubleValue, commitIntValue and setStringValue all use the section single-value
        // setter.
        logPageManager.setSingleValueForSection(sectionIndex, blockIndex, value)
    }

    override fun commitIntValue(sectionIndex: Int, blockIndex: Int, value: Int) {
        logPageManager.setSingleValueForSection(sectionIndex, blockIndex, value)
    }

    override fun setStringValue(sectionIndex: Int, blockIndex: Int, value: String) {
        logPageManager.setSingleValueForSection(sectionIndex, blockIndex, value)
    }

    override fun setDoubleValue(sectionIndex: Int, blockIndex: Int, value: Double) {
        // setDoubleValue uses the block single-value setter, unlike setStringValue.
        logPageManager.setSingleValueForBlock(sectionIndex, blockIndex, value)
    }

    override fun clearStringValue(sectionIndex: Int, blockIndex: Int, value: String) {
        // clearStringValue and clearIntValue forward the given value to setSingleValueForBlock,
        // and no separate clear method is called here.
        logPageManager.setSingleValueForBlock(sectionIndex, blockIndex, value)
    }

    override fun clearIntValue(sectionIndex: Int, blockIndex: Int, value: Int) {
        logPageManager.setSingleValueForBlock(sectionIndex, blockIndex, value)
    }

    override fun checkIntValue(sectionIndex: Int, blockIndex: Int, value: Int): Boolean {
        // Returns addSingleValue's result unchanged; the meaning of true and false is decided
        // there.
        return logPageManager.addSingleValue(sectionIndex, blockIndex, value)
    }

    override fun checkDoubleValue(sectionIndex: Int, blockIndex: Int, value: Double): Boolean {
        return logPageManager.addSingleValue(sectionIndex, blockIndex, value)
    }

    override fun checkStringValue(sectionIndex: Int, blockIndex: Int, value: String): Boolean {
        return logPageManager.addSingleValue(sectionIndex, blockIndex, value)
    }

    /**
     * Called by the page's done button: saves the page.
     */
    override fun onDone() {
        // Makes no call other than refreshFragment.
        logPageManager.refreshFragment()
    }

    override fun applySectionInt(sectionIndex: Int, blockIndex: Int, position: Int, completed: Boolean) {
        // applySectionInt goes to the section-level remover and applyBlockInt to the block-level
        // one, each with position and completed passed through.
        logPageManager.removeSectionValue(sectionIndex, blockIndex, position, completed)
    }

    override fun applyBlockInt(sectionIndex: Int, blockIndex: Int, position: Int, completed: Boolean) {
        logPageManager.removeSelectionForBlock(sectionIndex, blockIndex, position, completed)
    }

    override fun onDoubleCommit(sectionIndex: Int, blockIndex: Int, rootPosition: Int, value: Double) {
        logPageManager.setValueForBlock(sectionIndex, blockIndex, rootPosition, value)
    }

    override fun onIntCommit(sectionIndex: Int, blockIndex: Int, rootPosition: Int, value: Int, completed: Boolean) {
        // Unlike the double and string commits, onIntCommit calls removeValue and passes completed
        // along.
        logPageManager.removeValue(sectionIndex, blockIndex, rootPosition, value, completed)
    }

    override fun onIntIndex(sectionIndex: Int, blockIndex: Int, position: Int, value: Int) {
        // onIntIndex sets the value at the block level.
        logPageManager.setValueForBlock(sectionIndex, blockIndex, position, value)
    }

    override fun onStringField(sectionIndex: Int, blockIndex: Int, position: Int, value: String, completed: Boolean) {
        // onStringField and onDoubleField call removeValue, onIntField calls clearValueForBlock,
        // and onIntFieldChanged calls clearSectionValue.
        logPageManager.removeValue(sectionIndex, blockIndex, position, value, completed)
    }

    override fun onIntField(sectionIndex: Int, blockIndex: Int, position: Int, value: Int, completed: Boolean) {
        logPageManager.clearValueForBlock(sectionIndex, blockIndex, position, value, completed)
    }

    override fun onDoubleField(sectionIndex: Int, blockIndex: Int, position: Int, value: Double, completed: Boolean) {
        logPageManager.removeValue(sectionIndex, blockIndex, position, value, completed)
    }

    override fun onIntFieldChanged(sectionIndex: Int, blockIndex: Int, position: Int, value: Int, completed: Boolean) {
        logPageManager.clearSectionValue(sectionIndex, blockIndex, position, value, completed)
    }

    override fun onStringValue(sectionIndex: Int, blockIndex: Int, position: Int, value: String) {
        // onStringValue sets the value at the block level, while onDoubleValue and onIntValue set
        // it at the section level.
        logPageManager.setValueForBlock(sectionIndex, blockIndex, position, value)
    }

    override fun onDoubleValue(sectionIndex: Int, blockIndex: Int, position: Int, value: Double) {
        logPageManager.setValueForSection(sectionIndex, blockIndex, position, value)
    }

    override fun onIntValue(sectionIndex: Int, blockIndex: Int, position: Int, value: Int) {
        logPageManager.setValueForSection(sectionIndex, blockIndex, position, value)
    }

    override fun onTextAreaChanged(metaData: TextAreaMetaData) {
        // The text area metadata is passed unchanged to openFullEdit.
        logPageManager.openFullEdit(metaData)
    }

    override fun onSearchChanged(metaData: SearchMetaData) {
        // The search metadata is passed unchanged to openSearch.
        logPageManager.openSearch(metaData)
    }

    /**
     * Row-level check: position is the value's key inside the block.
     */
    override fun checkIntValue(sectionIndex: Int, blockIndex: Int, position: Int, value: Int): Boolean {
        // These overloads call addValue, not addSingleValue, and return its result unchanged.
        return logPageManager.addValue(sectionIndex, blockIndex, position, value)
    }

    override fun checkStringValue(sectionIndex: Int, blockIndex: Int, position: Int, value: String): Boolean {
        return logPageManager.addValue(sectionIndex, blockIndex, position, value)
    }

    override fun checkDoubleValue(sectionIndex: Int, blockIndex: Int, position: Int, value: Double): Boolean {
        return logPageManager.addValue(sectionIndex, blockIndex, position, value)
    }
}
