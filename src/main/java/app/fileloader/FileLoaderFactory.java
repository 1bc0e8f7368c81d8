package app.fileloader;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

public class FileLoaderFactory implements ResourceDecoder<File, File> {

    @Override
    public boolean handles(File res, Options loadOptions) {

        // Claims every File whatever the options. decode ignores viewHash and sampleSize.
        return true;
    }

    @Override
    public Resource<File> decode(File res, int viewHash, int sampleSize, Options loadOptions) {

        return new FileLoader(res);
    }
}
