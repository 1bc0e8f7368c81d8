/*
 * Holds a static string list that clearCache empties and drops, then passes through the gallery
 * launcher's flush.
 */
package execute;

import java.util.ArrayList;

public class StringListCache
{
    private static ArrayList<String> cache;
    
    public static void clearCache()
    {
        if (StringListCache.cache != null)
        {
            StringListCache.cache.clear();
            StringListCache.cache = null;
        }

        GalleryLauncher.flush();
    }

}
