package cerium.visualInterface;

/**
 * Receives the answer of a YesNoFrame.
 *
 * @see YesNoFrame
 */
public interface YesNoInterface {
    void getReply(boolean aReply);
}
