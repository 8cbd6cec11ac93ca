/*
 * Walks two directory trees and rewrites class names in place. Class files go through
 * rewriteClass, which parses only the constant pool, renames inside each Utf8 entry with '/'
 * separators and copies every other byte; XML text goes through rename with '.' separators. Either
 * kind of file is written back only when something in it changed.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Build step (what Android's Jetifier does for a library built on the old support library): uCrop
 * 2.2.0 names android.support classes, which AndroidX replaced. Rewrites those names to their
 * AndroidX classes in the constant pools of the .class files under args[0] and in the XML files under
 * args[1]. Files already rewritten stay as they are.
 */
public class Jetify {

    /**
     * Each pair is matched as plain text, so a prefix also renames longer names that start with
     * it, e.g. android/support/annotation/NonNull becomes androidx/annotation/NonNull.
     */
    private static final String[][] NAMES = {
        {"android/support/annotation/", "androidx/annotation/"},
        {"android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"},
        {"android/support/v4/content/ContextCompat", "androidx/core/content/ContextCompat"},
        {"android/support/v7/app/ActionBar", "androidx/appcompat/app/ActionBar"},
        {"android/support/v7/app/AppCompatActivity", "androidx/appcompat/app/AppCompatActivity"},
        {"android/support/v7/widget/Toolbar", "androidx/appcompat/widget/Toolbar"},
    };

    public static void main(String[] args) throws IOException {
        // A null result means no constant changed, and the file is not written.
        for (Path file : files(Paths.get(args[0]), ".class")) {
            byte[] rewritten = rewriteClass(Files.readAllBytes(file));
            if (rewritten != null) Files.write(file, rewritten);
        }
        for (Path file : files(Paths.get(args[1]), ".xml")) {
            String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            // XML uses dots, e.g. android.support.v7.widget.Toolbar becomes
            // androidx.appcompat.widget.Toolbar.
            String rewritten = rename(text, '.');
            if (!rewritten.equals(text)) Files.write(file, rewritten.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static List<Path> files(Path dir, String suffix) throws IOException {
        // The walk is recursive and holds directory handles, so it is closed once the matching
        // paths are in a list.
        try (Stream<Path> walk = Files.walk(dir)) {
            return walk.filter(p -> p.toString().endsWith(suffix)).collect(Collectors.toList());
        }
    }

    private static String rename(String text, char separator) {
        for (String[] name : NAMES) {
            // Pairs apply in array order, each to the output of the one before.
            text = text.replace(name[0].replace('/', separator), name[1].replace('/', separator));
        }
        return text;
    }

    /** Returns the class with its UTF8 constants renamed, or null when none changed. */
    private static byte[] rewriteClass(byte[] bytes) throws IOException {
        DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream(bytes));
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        out.writeInt(in.readInt());          // magic
        out.writeInt(in.readInt());          // minor, major version
        int count = in.readUnsignedShort();
        out.writeShort(count);
        boolean changed = false;
        for (int i = 1; i < count; i++) {
            int tag = in.readUnsignedByte();
            out.writeByte(tag);
            switch (tag) {
                case 1: {                    // Utf8
                    // readUTF and writeUTF use the class file's own two-byte length and modified
                    // UTF-8, so names inside descriptors such as Landroid/support/v4/app/Fragment;
                    // are renamed too.
                    String value = in.readUTF();
                    String renamed = rename(value, '/');
                    changed |= !renamed.equals(value);
                    out.writeUTF(renamed);
                    break;
                }
                // These fixed-size entries hold two 16-bit indexes or one 4-byte value.
                case 3: case 4: case 9: case 10: case 11: case 12: case 17: case 18:
                    copy(in, out, 4);
                    break;
                case 5: case 6:              // Long, Double take two entries
                    copy(in, out, 8);
                    // A Long or Double fills two pool slots, so the index skips the empty one.
                    i++;
                    break;
                case 7: case 8: case 16: case 19: case 20:
                    copy(in, out, 2);
                    break;
                case 15:
                    copy(in, out, 3);
                    break;
                default:
                    throw new IOException("unknown constant pool tag " + tag);
            }
        }
        if (!changed) return null;
        // readNBytes stops at end of stream, so asking for the whole file length copies the
        // fields, methods and attributes after the pool unchanged.
        copy(in, out, bytes.length);
        return buffer.toByteArray();
    }

    private static void copy(InputStream in, DataOutputStream out, int max) throws IOException {
        byte[] chunk = in.readNBytes(max);
        out.write(chunk);
    }
}
