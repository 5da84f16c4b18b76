/*
 * Round-trips a JSON object through JsonUtils.parse and write and checks that asWriter returns an
 * existing Writer as is. It also expects empty input to give JsonNull, malformed input to throw
 * JsonSyntaxException, and isPrimitive to accept int but not Integer.
 */
package jsonutil;

import static org.junit.Assert.*;

import com.google.gson.*;
import com.google.gson.stream.*;
import java.io.*;
import org.junit.Test;

public class JsonUtilsTest {
    static JsonElement parse(String s) {
        return JsonUtils.parse(new JsonReader(new StringReader(s)));
    }

    @Test
    public void parseWriteAndErrors() throws IOException {
        StringBuilder sb = new StringBuilder();
        JsonUtils.write(parse("{\"a\":[1,\"b\",null]}"), new JsonWriter(JsonUtils.asWriter(sb)));
        assertEquals("{\"a\":[1,\"b\",null]}", sb.toString());
        StringWriter w = new StringWriter();
        assertSame(w, JsonUtils.asWriter(w));
        assertSame(JsonNull.INSTANCE, parse(""));
        // The unquoted key must fail as well, so the parser is expected to be strict rather than
        // lenient.
        for (String bad : new String[] {"{\"a\":", "{a:1}", "[1,]x"}) {
            assertThrows(JsonSyntaxException.class, () -> parse(bad));
        }
        assertTrue(PrimitiveTypes.isPrimitive(int.class));
        assertFalse(PrimitiveTypes.isPrimitive(Integer.class));
    }
}
