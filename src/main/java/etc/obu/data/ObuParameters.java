package etc.obu.data;

/**
 * The status holder the protocol layers write into; each layer reports under its own name.
 */
public class ObuParameters extends ObuData {
    public void setParameter(int code, int value) {
        setStatus(code, value);
    }

    public void onEvent(int code, int value) {
        setStatus(code, value);
    }

    public void reportEvent(int code, int value) {
        setStatus(code, value);
    }

    public void logEvent(int code, int value) {
        setStatus(code, value);
    }

    public void report(int code, int value) {
        setStatus(code, value);
    }
}
