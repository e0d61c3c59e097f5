// Stand-in for the vivo push SDK's IPushActionListener (not served): an action's state code.
package com.vivo.push;

public interface IPushActionListener {
    void onStateChanged(int state);
}
