package app.fileloader;

import java.io.File;

import load.LoadResult;

import loader.LoadOptions;
import loader.LoaderFactory;

public class FileLoaderFactory implements LoaderFactory<File, File> {

    @Override
    public boolean handles(File res, LoadOptions loadOptions) {

        // Claims every File whatever the options. build ignores viewHash and sampleSize.
        return true;
    }

    @Override
    public LoadResult<File> build(File res, int viewHash, int sampleSize, LoadOptions loadOptions) {

        return new FileLoader(res);
    }
}
