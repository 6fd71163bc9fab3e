/*
 * Has no fields or methods; instances carry only their type.
 */
package cn.mellelio.views.connectdialog;

public class ChangeScanItemColorEvent {
}
