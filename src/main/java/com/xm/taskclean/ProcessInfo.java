/*
 * A value pair of a package name and its memory size that CleanTask fills for each process it
 * plans to kill.
 */
package com.xm.taskclean;

public final class ProcessInfo {
    private String packageName;
    /**
     * Holds the kilobyte figure from getTotalPrivateDirty.
     */
    private int memorySize;

    public final String getPackageName() {
        return packageName;
    }

    public final void setMemorySize(int memorySize) {
        this.memorySize = memorySize;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final int getMemorySize() {
        return memorySize;
    }

    @Override
    public final String toString() {
        // Returns only the package name, which is what CleanTask logs before each kill.
        return this.packageName;
    }
}
