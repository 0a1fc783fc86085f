/*
 * Calls Main.exportToFile directly on the Sender template of a freshly loaded pair.xml, without
 * the GUI, and checks that the output format follows the file name's extension. Each test loads
 * its own template through sender(), and the per-instance temp folder gives each test its own
 * files. The SVG's declared pixel size is the reference for the PNG, JPEG and GIF sizes, and the
 * PNG is the reference for the GIF's pixels. An unknown extension must fail before any file is
 * created, while a known extension before an unknown last one is still honoured.
 */
package com.talvitec.gui.export;

import static org.junit.jupiter.api.Assertions.*;

import com.talvitec.gui.Main;
import com.talvitec.model.core2.AbstractTemplate;
import com.talvitec.model.core2.PrototypeDocument;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What `--export template file` runs after the licence check: Main.exportToFile, the format
 * taken from the file name.
 */
class TemplateExportTest {
  @TempDir
  File dir;

  static AbstractTemplate sender() throws Exception {
    return new PrototypeDocument().load(Main.class.getResource("pair.xml")).getTemplate("Sender");
  }

  @Test
  void templateExportsToSvgWithItsNamesAndToImagesOfTheSameSize() throws Exception {
    AbstractTemplate t = sender();
    File svg = new File(dir, "Sender.svg");
    Main.exportToFile(t, svg.getPath());
    String text = Files.readString(svg.toPath());
    assertTrue(text.contains(">idle</text>") && text.contains(">sent</text>"), text);
    // Captures the width and height digits of the first `width="Npx" height="Npx"` pair in the SVG
    // text.
    Matcher size = Pattern.compile("width=\"(\\d+)px\"\\s+height=\"(\\d+)px\"").matcher(text);
    assertTrue(size.find());
    // Two locations 120 apart, with the margins.
    assertTrue(Integer.parseInt(size.group(1)) > 160, size.group());
    // FreeHEP's own GIF writer failed on the 10 by 10 layout pass.
    for (String ext : List.of("png", "jpg", "gif")) {
      File f = new File(dir, "Sender." + ext);
      Main.exportToFile(t, f.getPath());
      BufferedImage image = ImageIO.read(f);
      // Compares "WxH" strings, so a failure shows both sizes; the extension is the failure
      // message.
      assertEquals(size.group(1) + "x" + size.group(2), image.getWidth() + "x" + image.getHeight(), ext);
    }
  }

  /** The picture of the file laid on white. */
  static BufferedImage onWhite(File f) throws Exception {
    BufferedImage image = ImageIO.read(f);
    BufferedImage white = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
    Graphics2D g = white.createGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    g.drawImage(image, 0, 0, null);
    g.dispose();
    return white;
  }

  @Test
  void templateExportsToPdfAndToAGifThatShowsWhatThePngShows() throws Exception {
    AbstractTemplate t = sender();
    File pdf = new File(dir, "Sender.pdf");
    Main.exportToFile(t, pdf.getPath());
    // ISO-8859-1 maps every byte to a character, so binary parts of the PDF do not stop the text
    // search. The Tj checks find the labels only where the page content is stored as plain bytes.
    String text = Files.readString(pdf.toPath(), StandardCharsets.ISO_8859_1);
    assertTrue(text.startsWith("%PDF-") && text.contains("(idle) Tj") && text.contains("(sent) Tj"), text);
    File png = new File(dir, "Sender.png"), gif = new File(dir, "Sender.gif");
    Main.exportToFile(t, png.getPath());
    Main.exportToFile(t, gif.getPath());
    BufferedImage p = onWhite(png), g = onWhite(gif);
    // Antialiased text, arrowheads and rings must not turn into transparent holes.
    int differ = 0;
    // Channel shifts of 0, 8 and 16 test blue, green and red. A pixel counts once if any channel
    // differs by more than 32 of 255; for example, PNG red 255 against GIF red 200 differs by 55
    // and is counted. The break leaves only the channel loop.
    for (int y = 0; y < p.getHeight(); y++)
      for (int x = 0; x < p.getWidth(); x++)
        for (int s = 0; s < 24; s += 8)
          if (Math.abs((p.getRGB(x, y) >> s & 255) - (g.getRGB(x, y) >> s & 255)) > 32) {
            differ++;
            break;
          }
    assertEquals(0, differ);
  }

  @Test
  void unknownExtensionIsRefusedWithoutAFileAndAnInnerOneIsTried() throws Exception {
    AbstractTemplate t = sender();
    File txt = new File(dir, "Sender.txt");
    // The exception names the full path given, and no file is left behind.
    Exception e = assertThrows(IllegalArgumentException.class, () -> Main.exportToFile(t, txt.getPath()));
    assertEquals("Export format of " + txt.getPath() + " is not supported.", e.getMessage());
    assertFalse(txt.exists());
    File gz = new File(dir, "Sender.eps.gz");
    Main.exportToFile(t, gz.getPath());
    // The file is read as plain text and starts with the EPS header, so the ".gz" ending did not
    // compress it: the format came from the ".eps" before it.
    assertTrue(Files.readString(gz.toPath()).startsWith("%!PS-Adobe-3.0 EPSF"));
  }
}
