/*
 * Callback interface that receives a new enabled or disabled state.
 */
package unnamed;

public interface StateListener {
    void onStateChanged(boolean enabled);
}
