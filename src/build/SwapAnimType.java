import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

/**
 * Build step after aapt. R.java gives the anims type 0x01, which Debian's aapt keeps for attr; so the
 * anims are built as type 0x02 (src/main/res-anim) and this swaps types 0x01 and 0x02 in the apk's
 * resources.arsc. The app defines no attr, so nothing refers to either type by id.
 * Usage: java SwapAnimType.java APK
 */
public class SwapAnimType {
    public static void main(String[] args) throws Exception {
        Path apk = Paths.get(args[0]).toAbsolutePath();
        try (FileSystem zip = FileSystems.newFileSystem(URI.create("jar:" + apk.toUri()), Map.of("noCompression", "true"))) {
            Path arsc = zip.getPath("resources.arsc");
            ByteBuffer b = ByteBuffer.wrap(Files.readAllBytes(arsc)).order(ByteOrder.LITTLE_ENDIAN);
            int pkg = b.getShort(2);
            while (b.getShort(pkg) != 0x0200) {
                pkg += b.getInt(pkg + 4);
            }
            // the type names: swap the first two entries of the type string pool's offsets
            int names = pkg + b.getInt(pkg + 268) + 28;
            int first = b.getInt(names);
            b.putInt(names, b.getInt(names + 4)).putInt(names + 4, first);
            // the type spec (0x0202) and type (0x0201) chunks carry the id in their first byte after the header
            for (int c = pkg + b.getShort(pkg + 2); c < pkg + b.getInt(pkg + 4); c += b.getInt(c + 4)) {
                int type = b.getShort(c);
                if ((type == 0x0201 || type == 0x0202) && b.get(c + 8) <= 2) {
                    b.put(c + 8, (byte) (3 - b.get(c + 8)));
                }
            }
            Files.write(arsc, b.array());
        }
    }
}
