package app.fileloader;

import java.io.File;

/**
 * Hands the File back unchanged as the load result.
 */
public class FileLoader extends resource.ResourceWrapper<File> {

    public FileLoader(File res) {

        super(res);
    }
}
