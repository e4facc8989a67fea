package json;

import com.google.gson.JsonArray;

/**
 * A JSON array of a response; new ApiArray() is an empty one.
 */
public class ApiArray {
    private final JsonArray array;

    public ApiArray() {
        this(new JsonArray());
    }

    ApiArray(JsonArray array) {
        this.array = array;
    }

    public int size() {
        return array.size();
    }

    public ApiElement get(int index) {
        return new ApiElement(array.get(index));
    }
}
