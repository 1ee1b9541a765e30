/*
 * Checked exception for parse-service failures, with the four usual constructors passing a
 * message, a cause, or both straight to Exception.
 */
package cn.ralteza.sdk.video;

/**
 * Represent a video parse exception
 * 
 */
public class VideoParseException extends Exception{

    /*
     * serialVersionUID
     */
    private static final long serialVersionUID = -8568835767880168005L;

    public VideoParseException() {
        super();
    }

    public VideoParseException(String msg) {
        super(msg);
    }

    public VideoParseException(String msg, Throwable cause) {
        super(msg, cause);
    }

    public VideoParseException(Throwable cause) {
        super(cause);
    }
}
