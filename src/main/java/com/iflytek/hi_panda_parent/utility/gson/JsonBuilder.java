/*
 * Thin fluent wrapper over Gson's GsonBuilder in which each setter forwards to the builder and
 * returns this for chaining. create always adds NullSafeStringAdapter for String before building,
 * so every Gson made here reads JSON null strings as "".
 */
package com.iflytek.hi_panda_parent.utility.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonBuilder {

    private GsonBuilder builder;

    public JsonBuilder() {
        builder = new GsonBuilder();
    }

    public JsonBuilder dateFormat(String dateFormat) {
        builder.setDateFormat(dateFormat);
        return this;
    }

    public JsonBuilder registerAdapter(Type type, Object adapter) {
        builder.registerTypeAdapter(type, adapter);
        return this;
    }

    public JsonBuilder exposeOnly() {
        builder.excludeFieldsWithoutExposeAnnotation();
        return this;
    }

    public JsonBuilder disableHtmlEscaping() {
        builder.disableHtmlEscaping();
        return this;
    }

    public Gson create() {
        // Each call to create registers the adapter on the same builder again, because the builder
        // is never reset.
        builder.registerTypeAdapter(String.class, new NullSafeStringAdapter());
        return builder.create();
    }

}
