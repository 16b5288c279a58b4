// Stand-in for the native bspatch wrapper com.shoyu666.util.bsdiff.BsPatch (not served by a registry):
// applies a bsdiff patch with jbsdiff (io.sigpipe:jbsdiff, served), old file + patch file -> new file.
package com.shoyu666.util.bsdiff;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

public final class BsPatch {

    private BsPatch() {
    }

    public static void bspatch(String oldPath, String patchPath, String newPath) throws Exception {
        byte[] old = Files.readAllBytes(new File(oldPath).toPath());
        byte[] patch = Files.readAllBytes(new File(patchPath).toPath());
        try (OutputStream out = new FileOutputStream(newPath)) {
            Patch.patch(old, patch, out);
        }
    }
}
