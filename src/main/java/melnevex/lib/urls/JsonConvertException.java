package melnevex.lib.urls;

/** Text that is not the JSON a JsonConverter expects. */
public class JsonConvertException extends Exception {
    public JsonConvertException(String message, Throwable cause) {
        super(message, cause);
    }
}
