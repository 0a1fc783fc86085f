/*
 * Collects helpers used around export and licensing. It hands out FreeHEP vector graphics bound to
 * one export file type, shows localized messages, reads and writes an encrypted expiry stamp, and
 * fetches a blacklist over HTTP. writeExpiry stores a date string encrypted and then encoded, and
 * readExpiry reverses both steps and classifies the date against the current time.
 */
package app.inspector;

import com.talvitec.gui.Main;

import java.awt.Color;
import java.awt.Dimension;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.exportchooser.AbstractExportFileType;

public class ExportGraphicsAdapter implements VectorExporterFactory {
    private AbstractExportFileType fileType;

    ExportGraphicsAdapter(TemplateTransferable transferable, AbstractExportFileType type) { fileType = type; }

    @Override
    public final VectorGraphics render(OutputStream os, Dimension size) {
        try {
            JPanel panel = new JPanel();
            panel.setSize(size);
            panel.setBackground(Color.white);
            VectorGraphics g = fileType.getGraphics(os, panel);
            return g;
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public static void showMessage(String key,String arg) {
        StringBuilder buf = new StringBuilder();
        JOptionPane.showMessageDialog(null,buf.append(Main.getLocalizedString(key)).append(arg).toString());
    }

    public static NumberedText readExpiry() {
        try {
            byte[] encoded = StreamCodec.decode(IoUtils.readText(new FileReader(IoUtils.getExpiryFile())));
            char[] cs = IoUtils.decrypt(encoded);
            String str = new String(cs);
            // Stored text starting with "-1 " is not a date; its remainder is returned with code
            // -2.
            if (str.startsWith("-1 ")) return new NumberedText(-2, str.substring(3));
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            Date expire = sdf.parse(str);
            long millis = expire.getTime();
            long in = millis - System.currentTimeMillis();
            // The result is 1 if the date is still ahead, 0 if it passed less than 14 days ago,
            // and -1 otherwise; e.g. expired 3 days ago gives in = -259200000, below 1209600000,
            // so 0. Any read, decrypt or parse failure also yields -1.
            int ret = in > 0 ? 1 : -in < 1209600000L ? 0 : -1; // 14*86400*1000
            return new NumberedText(ret, "");
        } catch (Exception e) {
            return new NumberedText(-1, "");
        }
    }

    public static void writeExpiry(String set) throws IOException {
        if (set == null) {
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
            // 14*86400*1000 = 1209600000 still fits in an int, so the default stamp lies exactly
            // one grace span ahead of now.
            long millis = System.currentTimeMillis() + 14*86400*1000; // 14 days into the future
            Date expire = new Date(millis);
            set = sdf.format(expire);
        }
        byte[] cs = IoUtils.encrypt(set.getBytes());
        FileWriter fw = new FileWriter(IoUtils.getExpiryFile());
        fw.write(StreamCodec.encode(cs));
        fw.flush();
        fw.close();
    }

    public static BlacklistResult fetchBlacklist() {
        try {
            URL url = new URL("http://updates.example/blacklist/");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(false);
            conn.connect();
            // A non-200 status and an IO failure both report failure with empty text; on success
            // the body bytes are decoded with the platform charset.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return new BlacklistResult(false, "");
            byte[] cs = IoUtils.readBytes(conn.getInputStream());
            conn.disconnect();
            return new BlacklistResult(true, new String(cs));
        } catch (IOException e) {
            System.err.println(e);
            if (System.getProperty("os.name").equals("Linux"))
                System.err.println("Probable fix to your problem:\n1) sudo nano /etc/sysctl.d/bindv6only.conf\n2) Change net.ipv6.bindv6only=1 into 0, save.\n3) sudo /etc/init.d/procps restart.\n");
        }
        return new BlacklistResult(false, "");
    }
}
