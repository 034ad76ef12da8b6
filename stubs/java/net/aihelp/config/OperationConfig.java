/* Stand-in for the AIHelp SDK (stubs/): only the members this project calls, plus a getter for tests. */
package net.aihelp.config;

public class OperationConfig {
    private final int selectIndex;

    private OperationConfig(int selectIndex) {
        this.selectIndex = selectIndex;
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public static class Builder {
        private int selectIndex;

        public Builder() {
        }

        public Builder setSelectIndex(int selectIndex) {
            this.selectIndex = selectIndex;
            return this;
        }

        public OperationConfig build() {
            return new OperationConfig(selectIndex);
        }
    }
}
