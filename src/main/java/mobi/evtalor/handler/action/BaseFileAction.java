/*
 * Adds block progress counters to file actions; they are transient, so data() never writes them,
 * and they start at 0 after construction or copying.
 */
package mobi.evtalor.handler.action;

public abstract class BaseFileAction extends BaseAction {

    protected transient int currentBlock;
    protected transient int totalBlocks;

    protected BaseFileAction() {
    }

    protected BaseFileAction(long userId, String messageId) {
        super(userId, messageId);
    }

    public int getCurrentBlock() {
        return currentBlock;
    }

    public int getTotalBlocks() {
        return totalBlocks;
    }

    public void setCurrentBlock(int currentBlock) {
        this.currentBlock = currentBlock;
    }

    public void setTotalBlocks(int totalBlocks) {
        this.totalBlocks = totalBlocks;
    }
}
