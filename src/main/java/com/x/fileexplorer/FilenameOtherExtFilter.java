/*
 * Matches every extension that none of the wrapped filters claims, acting as a catch-all "other"
 * category; with an empty excludes array, contains accepts everything.
 */
package com.x.fileexplorer;

import java.util.Arrays;
import java.util.HashSet;

public class FilenameOtherExtFilter extends FilenameExtFilter {
    private HashSet<FilenameExtFilter> mExts = new HashSet<FilenameExtFilter>();
    
    public FilenameOtherExtFilter(FilenameExtFilter[] excludes) {
        // No extension list is given to the base class, since contains here consults only the
        // wrapped filters.
        super(null);
        mExts.addAll(Arrays.asList(excludes));
    }
    
    @Override
    public boolean contains(String ext) {
        for (FilenameExtFilter f : mExts) {
            if(f.contains(ext)) {
                return false;
            }
        }
        return true;
    }
}
