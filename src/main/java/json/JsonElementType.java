/*
 * Classification that JsonElement.getType returns for each held value.
 */
package json;

/**
 * The kinds of JSON value. Null stands for a missing or invalid value.
 */
public enum JsonElementType
{
    String,
    Boolean,
    Number,
    JsonObject,
    JsonArray,
    Null
}
