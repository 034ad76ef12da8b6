/* Stand-in for the AIHelp SDK (stubs/): only the members this project calls. */
package net.aihelp.ui.listener;

public interface OnAIHelpInitializedCallback {
    void onAIHelpInitialized();
}
