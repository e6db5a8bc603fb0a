/*
 * Empty class with no fields or methods; instances carry no data.
 */
package com.drasarel.hmy.info;

public class MoveCarPerson {

}
