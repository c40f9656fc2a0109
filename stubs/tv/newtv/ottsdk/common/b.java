package tv.newtv.ottsdk.common;

/**
 * Stand-in for the TV platform SDK's error: a code (tZ) and a message (tY).
 */
public class b extends Exception {

    private final int code;

    public b(int code, String message) {
        super(message);
        this.code = code;
    }

    public int tZ() {
        return code;
    }

    public String tY() {
        return getMessage();
    }
}
