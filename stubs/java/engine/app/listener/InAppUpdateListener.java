// Stand-in for the maker's ad engine in-app update listener (engine.app.listener.InAppUpdateListener).
package engine.app.listener;

public interface InAppUpdateListener {
    void onUpdateAvailable();

    void onUpdateNotAvailable();
}
