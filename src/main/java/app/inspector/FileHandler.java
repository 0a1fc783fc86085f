/*
 * Keeps the current file and folder for a window and runs the dialogs that choose them. When
 * os.name contains "mac" it shows an AWT FileDialog limited by a name filter; otherwise it shows a
 * JFileChooser offering every added extension filter. Every successful choice goes through
 * setFile, which also records the file's parent folder, so the next dialog starts at that file or
 * folder. Streams, URL and path are then derived from the stored file, with null or an empty path
 * when none is set.
 */
package app.inspector;

import com.talvitec.gui.Main;
import com.talvitec.model.io2.CachedOutputStream;

import java.awt.FileDialog;
import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;

import javax.swing.JFileChooser;

public final class FileHandler extends Observable
{
  private Frame frame;
  private File file;
  /**
   * Starting folder when no file is set; setFile and setDirectory keep it equal to the stored
   * file's parent.
   */
  private File directory;
  /**
   * ExtensionFileFilter entries in the order they were added; a name passes when any one of them
   * matches it.
   */
  private ArrayList filters = new ArrayList();
  private ExtensionFileFilter defaultFilter;

  public FileHandler(Frame frame)
  {
    this.frame = frame;
  }

  private static boolean isMac()
  {
    return System.getProperty("os.name").toLowerCase().indexOf("mac") != -1;
  }

  /**
   * Each call appends a filter and makes it the default, so the last one added is preselected in
   * the chooser.
   */
  public final void addFilter(String  extensions,
                              String  description,
                              boolean include)
  {
    ExtensionFileFilter filter = new ExtensionFileFilter(extensions, description);
    filters.add(filter);
    defaultFilter = filter;
  }

  public final File getFile()
  {
    return file;
  }

  /**
   * Cuts at the last dot, e.g. "a.b.txt" gives "a.b"; a name with no dot is returned whole.
   * Requires a file to be set.
   */
  public final String getFileNameWithoutExtension()
  {
    String  name = file.getName();
    int     i = name.lastIndexOf(".");
    if (i >= 0) {
	return name.substring(0,i);
    } else {
        return name;
    }
  }

  public final String getPath()
  {
    return file == null ? "" : file.getPath();
  }

  public final URL getUrl() throws MalformedURLException
  {
    return ((file == null) ? null : new URL("file", null, file.getAbsolutePath()));
  }

  public final boolean exists()
  {
    return file != null && file.exists();
  }
  
  public final void setFile(File file)
  {
    this.file = file;
    if (file != null) {
	this.directory = file.getParentFile();
    } else {
	this.directory = null;
    }
  }

  /**
   * Moves any stored file into the new folder under the same name, e.g. /a/x.txt with folder /b
   * becomes /b/x.txt.
   */
  public final void setDirectory(File directory)
  {
    this.directory = directory;
    if (file != null) {
	file = new File(this.directory, file.getName());
    }
  }

  public final void clear()
  {
    file      = null;
    directory = null;
  }

  /**
   * Matching rules are those of ExtensionFileFilter.matchesName; with no filters added, no name
   * matches.
   */
  boolean matchesFilter(String name)
  {
    Iterator filterIterator = filters.iterator();
    while (filterIterator.hasNext()) {
	ExtensionFileFilter filter = (ExtensionFileFilter)filterIterator.next();
	if (filter.matchesName(name)) {
	    return true;
	}
    }
    return false;
  }

  /**
   * A stored file preselects its absolute path; otherwise a stored folder sets where the dialog
   * starts.
   */
  private FileDialog createFileDialog(String text, int kind)
  {
    FileDialog fileDialog = new FileDialog(frame, text, kind);
    fileDialog.setFilenameFilter(new FileNameFilter(this));
    if (file != null) {
	fileDialog.setFile(file.getAbsolutePath());
    } else if (directory != null) {
	fileDialog.setDirectory(directory.getAbsolutePath());
    }
    return fileDialog;
  }

  private JFileChooser createChooser(String text)
  {
    JFileChooser fileChooser = new JFileChooser();
    fileChooser.setDialogTitle(text);
    Iterator filterIterator = filters.iterator();
    while (filterIterator.hasNext()) {
	fileChooser.addChoosableFileFilter((ExtensionFileFilter)filterIterator.next());
    }
    // The last added filter is selected; a stored file is preselected before falling back to the
    // folder.
    fileChooser.setFileFilter(defaultFilter);
    if (file != null) {
        fileChooser.setSelectedFile(file);
    } else if (directory != null) {
	fileChooser.setCurrentDirectory(directory);
    }
    return fileChooser;
  }

  /**
   * Returns a name that any filter accepts unchanged; otherwise appends a dot and the extension,
   * e.g. "report" with "xml" becomes "report.xml".
   */
  private File withExtension(File file, String extension)
  {
    if (matchesFilter(file.getName())) {
        return file;
    }
    return new File(file.getPath()+"."+extension);
  }

  /**
   * On macOS the dialog reopens after an extension error message until the name passes a filter or
   * the user cancels, which returns false and keeps the stored file.
   */
  public final boolean save(String text, String extension)
  {
    boolean extensionsOk = true;
    if (isMac())
    {
	FileDialog fileDialog = createFileDialog(text,FileDialog.SAVE);
	fileDialog.setVisible(true);
	String fileName = fileDialog.getFile();

	while (fileName != null && !matchesFilter(fileName))
	{
	    Main.infoError.show(Main.locale.getString("fh_extensionError"));
	    fileDialog.setVisible(true);
	    fileName = fileDialog.getFile();
	}
	if (fileName != null) {
	    setFile(new File(fileDialog.getDirectory()+fileName));
	} else {
	    extensionsOk = false;
	}
        return extensionsOk;
    }
    // Elsewhere the chooser path also asks before overwriting an existing file.
    return saveWithChooser(text,extension);
  }

  /**
   * Reopens the chooser while the chosen file, after withExtension, already exists and
   * Main.choiceError.show returns false for the overwrite warning; cancelling returns false and
   * keeps the stored file.
   */
  private boolean saveWithChooser(String text, String extension)
  {
    int option;
    File selected;

    JFileChooser fileChooser = createChooser(text);
    do {
	option = fileChooser.showSaveDialog(frame);
	if (option != JFileChooser.APPROVE_OPTION)
	    return false;
	selected = withExtension(fileChooser.getSelectedFile(),extension);
    } while (selected.exists() && !Main.choiceError.show(MessageFormat.format(Main.locale.getString("fh_overwriteWarning"),selected.getName())));

    setFile(selected);
    return true;
  }

  /**
   * Like save, except that the chooser path opens once and overwrites without asking.
   */
  public final boolean saveAs(String text, String extension)
  {
    boolean extensionsOk = true;
    if (isMac())
    {
	FileDialog fileDialog = createFileDialog(text,FileDialog.SAVE);
	fileDialog.setVisible(true);
	String fileName = fileDialog.getFile();
	while (fileName != null && !matchesFilter(fileName)) {
	    Main.infoError.show(Main.locale.getString("fh_extensionError"));
	    fileDialog.setVisible(true);
	    fileName = fileDialog.getFile();
	}

	if (fileName != null) {
	    setFile(new File(fileDialog.getDirectory()+fileName));
	} else {
	    extensionsOk = false;
	}
        return extensionsOk;
    }

    JFileChooser fileChooser = createChooser(text);
    int option = fileChooser.showSaveDialog(frame);
    if (option != JFileChooser.APPROVE_OPTION)
        return false;
    setFile(withExtension(fileChooser.getSelectedFile(),extension));
    return true;
  }

  /**
   * No filter or existence check is made on the chosen name; cancelling returns false and keeps
   * the stored file.
   */
  public final boolean open(String text)
  {
      if(isMac())
      {
	    FileDialog fileDialog = createFileDialog(text,FileDialog.LOAD);
	    fileDialog.setVisible(true);
	    String fileName = fileDialog.getFile();

	    if (fileName != null) {
		setFile(new File(fileDialog.getDirectory(),fileName));
		return true;
	    }
	    return false;

      }
      JFileChooser fileChooser = createChooser(text);
      int option = fileChooser.showOpenDialog(frame);
      if (option != JFileChooser.APPROVE_OPTION) {
	  return false;
      }
      setFile(fileChooser.getSelectedFile());
      return true;
  }
    
  public final InputStream openInputStream() throws FileNotFoundException
  {
    // FileInputStream throws FileNotFoundException when the path is missing, is a directory or
    // cannot be opened.
    return file == null ? null : new FileInputStream(file);
  }

  public final OutputStream openOutputStream()
  {
    return file == null ? null : new CachedOutputStream(file);
  }

  public final boolean isFile()
  {
    return file != null && file.isFile();
  }
  
  public final boolean canWrite()
  {
    return file != null && file.canWrite();
  }
  
  // The simulator and the verifier use these names for the methods above.
  public final void setFilter(String extensions, String description, boolean include) { addFilter(extensions, description, include); }
  public final void configure(String extensions, String description, boolean include) { addFilter(extensions, description, include); }
  public final boolean showOpenDialog(String text) { return open(text); }
  public final boolean showSaveDialog(String text, String extension) { return save(text, extension); }
  public final boolean chooseFile(String text, String extension) { return saveAs(text, extension); }
  public final String getFileName() { return getPath(); }
  public final InputStream openStream() throws FileNotFoundException { return openInputStream(); }
  public final OutputStream createStream() { return openOutputStream(); }
  public final boolean hasFile() { return exists(); }
  public final void reset() { clear(); }

  /**
   * Only dialogs opened after this call use the new owner.
   */
  public final void setOwner(Frame frame)
  {
    this.frame = frame;
  }

  /**
   * dir is the file's parent when a file is set, else the stored folder's absolute path, else
   * null.
   */
  @Override
  public final String toString()
  {
    return getClass().getName()+
           "[name:"+(file != null ? file.getName() : null)+
           ",dir:"+
           (file != null ?
               file.getParent() :
               directory != null ?
                   directory.getAbsolutePath() :
                   null)+
           ",frame:"+frame+"]";
  }

}
