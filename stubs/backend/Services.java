// Stand-in for the set of backend services: registers every service's endpoints on the stand-in's
// router, and serves the placeholder covers (solid PNGs) the catalogue's cover URLs point at.
package backend;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Services {

    private Services() {
    }

    static void register(Backend b) {
        Views v = new Views(b);
        AccountService.register(b);
        UserApiService.register(b, v);
        CatalogService.register(b, v);
        AudioService.register(b, v);
        LibraryService.register(b, v);
        ContentService.register(b, v);
        MessageService.register(b);
        ShopService.register(b, v);
        StoreService.register(b, v);
        PaymentService.register(b, v);
        SupportService.register(b);
        b.router.get("cover/{file}", req -> cover(b, req.p("file")));
    }

    /** /cover/<code>.png: a small solid PNG in the item's colour. */
    private static Http.Res cover(Backend b, String file) {
        String code = file.endsWith(".png") ? file.substring(0, file.length() - 4) : file;
        Catalogue.Item it = b.catalogue.need(code);
        int rgb = Integer.parseInt(it.color.replace("#", ""), 16);
        return new Http.Res(200, "image/png", solidPng(60, 80, rgb));
    }

    static byte[] solidPng(int width, int height, int rgb) {
        byte[] raw = new byte[height * (1 + width * 3)];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                raw[p++] = (byte) (rgb >> 16);
                raw[p++] = (byte) (rgb >> 8);
                raw[p++] = (byte) rgb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13);
        ihdr.putInt(width).putInt(height).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        ByteBuffer len = ByteBuffer.allocate(4).putInt(data.length);
        out.write(len.array(), 0, 4);
        byte[] t = type.getBytes(java.nio.charset.StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        ByteBuffer c = ByteBuffer.allocate(4).putInt((int) crc.getValue());
        out.write(c.array(), 0, 4);
    }
}
