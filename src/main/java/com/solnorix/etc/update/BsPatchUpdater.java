package com.solnorix.etc.update;

import com.shoyu666.util.bsdiff.BsPatch;
import com.solnorix.clientupdate.UpdateHook;

public class BsPatchUpdater extends UpdateHook {

  /**
   * The update check is never skipped.
   */
  @Override
  public boolean shouldSkipCheck() {
    return false;
  }

  /**
   * The three paths go to BsPatch in the order received. Any failure propagates as an exception.
   */
  @Override
  public void onStatus(String old, String news, String patch) throws Exception {
    BsPatch.bspatch(old, news, patch);
  }
}
