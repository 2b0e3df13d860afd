package com.daltavel.base;

/** The UHF module a handheld carries; UHFManager.getUHFImplSigleInstance makes the class for it. */
public enum UHFModuleType {
    /**
     * Adding a constant needs a matching case in getUHFImplSigleInstance.
     */
    SLR_MODULE, RM_MODULE, GX_MODULE, UM_MODULE
}
