package json;

import com.google.gson.JsonElement;

/**
 * One JSON value of a response, as ApiObject.get and ApiArray.get give it.
 */
public class ApiElement {
    private final JsonElement element;

    ApiElement(JsonElement element) {
        this.element = element;
    }

    public boolean getAsBoolean() {
        return element.getAsBoolean();
    }

    public int getAsInt() {
        return element.getAsInt();
    }

    public String getAsString() {
        return element.getAsString();
    }

    public ApiObject getAsObject() {
        return new ApiObject(element.getAsJsonObject());
    }
}
