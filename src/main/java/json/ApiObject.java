package json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * A JSON object of a response. Gson (and so the Retrofit converter) reads a body into it directly.
 */
@JsonAdapter(ApiObject.Reader.class)
public class ApiObject {
    private final JsonObject object;

    ApiObject(JsonObject object) {
        this.object = object;
    }

    public boolean has(String name) {
        return object.has(name);
    }

    public ApiElement get(String name) {
        return new ApiElement(object.get(name));
    }

    public ApiArray getAsArray(String name) {
        return new ApiArray(object.getAsJsonArray(name));
    }

    static class Reader implements JsonDeserializer<ApiObject> {
        @Override
        public ApiObject deserialize(JsonElement json, Type type, JsonDeserializationContext context) {
            return new ApiObject(json.getAsJsonObject());
        }
    }
}
