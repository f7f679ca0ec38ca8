package app.model;

/**
 * 如果输入格式不符合预期，则抛出此异常。
 */
public class FormatException extends Exception {

    /**
     * 使用指定的消息创建异常。
     *
     * @param msg 异常消息
     */
    public FormatException(String msg) {
        super(msg);
    }
}
