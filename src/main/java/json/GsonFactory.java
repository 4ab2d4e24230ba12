/*
 * Wraps one GsonBuilder that each setter changes and hands back for chaining. create() and build()
 * both finish by adding the String adapter and building from that same builder. The builder is
 * never reset, so settings made after one create() still apply to the next.
 */
package json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.hi_panda_parent.utility.gson.NullSafeStringAdapter;

import java.lang.reflect.Type;

/**
 * Fluent wrapper over GsonBuilder. Every Gson from create() reads a JSON null string as "".
 */
public class GsonFactory {

    private GsonBuilder builder;

    public GsonFactory() {
        // Every fluent call below writes into this single builder.
        builder = new GsonBuilder();
    }

    public GsonFactory builder() {
        return this;
    }

    public GsonFactory setDateFormat(String dateFormat) {
        builder.setDateFormat(dateFormat);
        return this;
    }

    public GsonFactory setDatePattern(String datePattern) {
        // Alias of setDateFormat; the pattern is passed unchanged.
        return setDateFormat(datePattern);
    }

    public GsonFactory registerTypeAdapter(Type type, Object adapter) {
        builder.registerTypeAdapter(type, adapter);
        return this;
    }

    public GsonFactory serializeNulls() {
        builder.serializeNulls();
        return this;
    }

    public GsonFactory disableHtmlEscaping() {
        builder.disableHtmlEscaping();
        return this;
    }

    public Gson create() {
        // Registered last, so it overrides any String adapter passed to registerTypeAdapter.
        builder.registerTypeAdapter(String.class, new NullSafeStringAdapter());
        return builder.create();
    }

    public Gson build() {
        return create();
    }

}
