/*
 * Declares an empty public class with no fields or methods.
 */
package my.fun.cam.lac110;

public class AccountRemoteControl 
{
}
