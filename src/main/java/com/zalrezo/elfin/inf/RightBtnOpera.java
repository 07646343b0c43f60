/*
 * param's type depends on type; START_DOWNLOAD passes a URL string.
 */
package com.zalrezo.elfin.inf;

import com.zalrezo.elfin.entity.ActionBarOperaEnum;

/** a screen that acts on a confirmed button */
public interface RightBtnOpera {
    void rightBtnOpera(ActionBarOperaEnum type, Object param);
}
