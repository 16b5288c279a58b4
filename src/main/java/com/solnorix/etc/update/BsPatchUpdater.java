package com.solnorix.etc.update;

import com.shoyu666.util.bsdiff.BsPatch;
import com.solnorix.clientupdate.UpdateHook;

public class BsPatchUpdater extends UpdateHook {

  /**
   * This hook has a diff tool (bspatch), so a patch may be applied.
   */
  @Override
  public boolean shouldSkipCheck() {
    return true;
  }

  /**
   * The three paths go to BsPatch in the order received. Any failure propagates as an exception.
   */
  @Override
  public void onStatus(String oldPath, String patchPath, String newPath) throws Exception {
    BsPatch.bspatch(oldPath, patchPath, newPath);
  }
}
