/*
 * Callback that receives the zero-based index of the clicked poster image.
 */
package com.drasarel.hmy.pagemove;

public interface MyPosterOnClick
{
    public void onMyclick(int curPosition);
}
