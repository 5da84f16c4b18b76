package jsonutil;

import com.google.gson.JsonSyntaxException;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonIOException;

import java.io.EOFException;
import java.io.IOException;
import java.io.Writer;

import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.google.gson.stream.MalformedJsonException;

/** Class containing some static utility methods. */
public final class JsonUtils {

  /**
   * Parses the specified JSON string into a parse tree
   *
   * @param json JSON text
   * @return a parse tree of {@link JsonElement}s
   * @throws JsonSyntaxException if the specified text is not valid
   */
  public static JsonElement parse(JsonReader json) {
    boolean isEmpty = true;
    try {
      // peek() throws EOFException for a document with no tokens, before isEmpty is cleared. A
      // later EOFException from read() means the input ended mid-value.
      json.peek();
      isEmpty = false;
      return TypeAdapters.JSON_ELEMENT.read(json);
    } catch (EOFException e) {
      // An empty document yields the null node; a truncated one is a syntax error.
      if (isEmpty) {
        return JsonNull.INSTANCE;
      }
      throw new JsonSyntaxException(e);
    } catch (MalformedJsonException e) {
      throw new JsonSyntaxException(e);
    } catch (IOException e) {
      throw new JsonIOException(e);
    } catch (NumberFormatException e) {
      throw new JsonSyntaxException(e);
    }
  }

  /**
   * Write the specified JSON element in to the writer.
   *
   * @param element the JSON element to write.
   * @param writer the destination JSON encoded stream
   * @throws IOException if underlying utput stream resulted in an IOException error.
   */
  public static void write(JsonElement element, JsonWriter writer) throws IOException {
    // Indentation and leniency come from the writer's own settings; this call does not close the
    // writer.
    TypeAdapters.JSON_ELEMENT.write(writer, element);
  }

  /**
   * Wraps the specified appendable as a Writer, if needed.
   *
   * @param appendable destination.
   * @return the wrapped writer.
   */
  public static Writer asWriter(Appendable appendable) {
    // An existing Writer is returned as is, so closing the result closes it; a wrapped Appendable
    // is never closed.
    return appendable instanceof Writer ?
            (Writer) appendable : new AppendableWriter(appendable);
  }

  /**
   * close() and flush() do nothing, since Appendable offers neither; the caller owns the
   * appendable.
   */
  private static final class AppendableWriter extends Writer {

    private final Appendable appendable;
    private final CharArrayCharSequence charSequence = new CharArrayCharSequence();

    AppendableWriter(Appendable appendable) {
      this.appendable = appendable;
    }

    @Override
    public void close() {
    }

    @Override
    public void flush() {
    }

    @Override
    public void write(int c) throws IOException {
      appendable.append((char) c);
    }

    @Override
    public void write(char[] cbuf, int off, int len) throws IOException {
      // Wraps the caller's array without copying, and the wrapper is shared, so one instance must
      // not be written from two threads. append takes an end index: off 2, len 3 appends chars 2
      // to 4.
      charSequence.chars = cbuf;
      appendable.append(charSequence, off, off + len);
    }

    static class CharArrayCharSequence implements CharSequence {
      char[] chars;

      @Override
      public char charAt(int index) {
        return chars[index];
      }

      @Override
      public int length() {
        return chars.length;
      }

      @Override
      public CharSequence subSequence(int start, int end) {
        // Copies into a new String, so the result stays valid after chars points at another array.
        return new String(chars, start, end - start);
      }
    }
  }
}
