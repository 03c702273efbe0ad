/*
 * Stand-in for the map tile service (map961.sahra.example/cgi-bin/ts), part of StubServer.
 * Request: lang=<layer>&s=<scale>&t=<col>,<row>;<col>,<row>... (BatchRequest.tilesUrl).
 * Reply: for each tile in request order, an int32 length and a PNG of that many bytes
 * (BatchDownload). Each tile is a plain stand-in image: a colour from its column and row, a grid
 * line, and its column/row, corner position and layer as text. It renders no map.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;
import javax.imageio.ImageIO;

class TileService implements HttpHandler {
    static final int TILE = 64;

    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = StubServer.query(exchange);
        String layer = params.containsKey("lang") ? params.get("lang") : "";
        String tiles = params.get("t");
        int scale;
        try {
            scale = Integer.parseInt(params.get("s"));
        } catch (RuntimeException e) {
            StubServer.reply(exchange, 400, "text/plain", "bad s".getBytes("UTF-8"));
            return;
        }
        if (tiles == null || scale <= 0) {
            StubServer.reply(exchange, 400, "text/plain", "bad t".getBytes("UTF-8"));
            return;
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        for (String t : tiles.split(";")) {
            String[] cr = t.split(",");
            byte[] png = draw(Integer.parseInt(cr[0].trim()), Integer.parseInt(cr[1].trim()), scale, layer);
            out.writeInt(png.length);
            out.write(png);
        }
        out.flush();
        StubServer.reply(exchange, 200, "application/octet-stream", body.toByteArray());
    }

    /** Same figures as ZoomGridLayer: 72 dpi, the world padded to whole tiles. */
    private static int span(int degrees, int scale) {
        return (int) Math.floor(degrees * 72 * 4.374754E6 / scale + 0.5);
    }

    private static int padded(int pixels) {
        int p = pixels + (TILE - pixels / 2 % TILE) * 2;
        return p - p % TILE;
    }

    static byte[] draw(int col, int row, int scale, String layer) throws IOException {
        int baseW = span(360, scale);
        int baseH = span(180, scale);
        int px = col * TILE - (padded(baseW) - baseW) / 2;
        int py = row * TILE - (padded(baseH) - baseH) / 2;
        double lon = ((double) px / (baseW / 2) - 1) * 180;
        double lat = -((double) py / (baseH / 2) - 1) * 90;
        boolean satellite = layer.startsWith("2r");

        BufferedImage img = new BufferedImage(TILE, TILE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        float hue = ((col * 7 + row * 13) % 36) / 36f;
        g.setColor(Color.getHSBColor(hue, satellite ? 0.6f : 0.25f, satellite ? 0.45f : 1f));
        g.fillRect(0, 0, TILE, TILE);
        g.setColor(satellite ? Color.WHITE : Color.GRAY);
        g.drawLine(0, 0, TILE - 1, 0);
        g.drawLine(0, 0, 0, TILE - 1);
        g.setColor(satellite ? Color.WHITE : Color.BLACK);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 9));
        g.drawString(col + "," + row, 3, 11);
        g.drawString(String.format("%.2f%s", Math.abs(lat), lat < 0 ? "S" : "N"), 3, 23);
        g.drawString(String.format("%.2f%s", Math.abs(lon), lon < 0 ? "W" : "E"), 3, 35);
        g.drawString(layer, 3, 47);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        return png.toByteArray();
    }
}
