// Stand-in for Minecraft's TagParser: reads SNBT text (the form Tag.toString writes) into tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public final class TagParser {
    private static final Pattern BYTE = Pattern.compile("[-+]?\\d+b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?\\d+s", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?\\d+");
    private static final Pattern LONG = Pattern.compile("[-+]?\\d+l", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)(e[-+]?\\d+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(\\d+\\.?\\d*|\\.\\d+)(e[-+]?\\d+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern PLAIN_DOUBLE = Pattern.compile("[-+]?(\\d+\\.\\d*|\\.\\d+|\\d+(\\.\\d*)?e[-+]?\\d+)",
            Pattern.CASE_INSENSITIVE);

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    /** Parses a whole string that holds one compound; anything after it is an error. */
    public static CompoundTag parseCompoundFully(String text) {
        TagParser parser = new TagParser(text);
        CompoundTag tag = parser.readCompound();
        parser.skipWhitespace();
        if (parser.pos != text.length()) {
            throw parser.error("Trailing data found");
        }
        return tag;
    }

    private Tag readValue() {
        skipWhitespace();
        if (pos >= text.length()) {
            throw error("Expected value");
        }
        char c = text.charAt(pos);
        if (c == '{') {
            return readCompound();
        }
        if (c == '[') {
            return readListOrArray();
        }
        if (c == '"' || c == '\'') {
            return StringTag.valueOf(readQuoted());
        }
        String token = readUnquoted();
        if (token.isEmpty()) {
            throw error("Expected value");
        }
        return typed(token);
    }

    private CompoundTag readCompound() {
        expect('{');
        CompoundTag tag = new CompoundTag();
        skipWhitespace();
        if (peek() == '}') {
            pos++;
            return tag;
        }
        while (true) {
            skipWhitespace();
            char c = peek();
            String key = c == '"' || c == '\'' ? readQuoted() : readUnquoted();
            if (key.isEmpty()) {
                throw error("Expected key");
            }
            expect(':');
            tag.put(key, readValue());
            if (!nextSeparator('}')) {
                return tag;
            }
        }
    }

    private Tag readListOrArray() {
        expect('[');
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';' && "BIL".indexOf(text.charAt(pos)) >= 0) {
            char kind = text.charAt(pos);
            pos += 2;
            List<Number> values = new ArrayList<>();
            for (Tag t : readElements()) {
                values.add(t.asNumber().orElseThrow(() -> error("Expected a number in array, got " + t)));
            }
            return switch (kind) {
                case 'B' -> {
                    byte[] data = new byte[values.size()];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = values.get(i).byteValue();
                    }
                    yield new ByteArrayTag(data);
                }
                case 'I' -> new IntArrayTag(values.stream().mapToInt(Number::intValue).toArray());
                default -> new LongArrayTag(values.stream().mapToLong(Number::longValue).toArray());
            };
        }
        ListTag list = new ListTag();
        list.addAll(readElements());
        return list;
    }

    /** Elements up to and including the closing bracket. */
    private List<Tag> readElements() {
        List<Tag> elements = new ArrayList<>();
        skipWhitespace();
        if (peek() == ']') {
            pos++;
            return elements;
        }
        do {
            elements.add(readValue());
        } while (nextSeparator(']'));
        return elements;
    }

    /** True after a comma, false after the closing character. */
    private boolean nextSeparator(char close) {
        skipWhitespace();
        char c = peek();
        pos++;
        if (c == ',') {
            return true;
        }
        if (c == close) {
            return false;
        }
        pos--;
        throw error("Expected ',' or '" + close + "'");
    }

    /**
     * Knows only decimal numbers with the b, s, l, f or d suffixes and plain decimals, so forms
     * Minecraft's SNBT also reads, such as hexadecimal or underscore-separated numbers, come back
     * here as strings.
     */
    private static Tag typed(String token) {
        try {
            if (BYTE.matcher(token).matches()) {
                return ByteTag.valueOf(Byte.parseByte(trimSuffix(token)));
            } else if (SHORT.matcher(token).matches()) {
                return ShortTag.valueOf(Short.parseShort(trimSuffix(token)));
            } else if (LONG.matcher(token).matches()) {
                return LongTag.valueOf(Long.parseLong(trimSuffix(token)));
            } else if (INT.matcher(token).matches()) {
                return IntTag.valueOf(Integer.parseInt(token));
            } else if (FLOAT.matcher(token).matches()) {
                return FloatTag.valueOf(Float.parseFloat(trimSuffix(token)));
            } else if (DOUBLE.matcher(token).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(trimSuffix(token)));
            } else if (PLAIN_DOUBLE.matcher(token).matches()) {
                return DoubleTag.valueOf(Double.parseDouble(token));
            } else if (token.equalsIgnoreCase("true") || token.equalsIgnoreCase("false")) {
                return ByteTag.valueOf(token.equalsIgnoreCase("true"));
            }
        } catch (NumberFormatException outOfRange) {
            // Falls through: a number too large for its type is read as a string.
        }
        return StringTag.valueOf(token);
    }

    private static String trimSuffix(String token) {
        return token.substring(0, token.length() - 1);
    }

    private String readQuoted() {
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == quote) {
                return out.toString();
            }
            if (c == '\\') {
                if (pos >= text.length()) {
                    break;
                }
                c = text.charAt(pos++);
                c = switch (c) {
                    case 'n' -> '\n';
                    case 't' -> '\t';
                    case 'r' -> '\r';
                    default -> c;
                };
            }
            out.append(c);
        }
        throw error("Unclosed quoted string");
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            // Any Unicode letter or digit counts here, where Minecraft's unquoted strings allow
            // only ASCII letters, digits and _ - . +.
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == '+')) {
                break;
            }
            pos++;
        }
        return text.substring(start, pos);
    }

    private void expect(char c) {
        skipWhitespace();
        if (peek() != c) {
            throw error("Expected '" + c + "'");
        }
        pos++;
    }

    private char peek() {
        return pos < text.length() ? text.charAt(pos) : '\0';
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    /**
     * Errors come out as IllegalArgumentException, where Minecraft's TagParser throws Brigadier's
     * CommandSyntaxException.
     */
    private IllegalArgumentException error(String message) {
        return new IllegalArgumentException(message + " at position " + pos + ": "
                + text.substring(0, Math.min(pos, text.length())) + "<--[HERE]");
    }
}
