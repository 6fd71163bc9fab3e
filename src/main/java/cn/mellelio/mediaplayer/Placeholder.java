/*
 * Empty package-private class with no fields or methods.
 */
package cn.mellelio.mediaplayer;

class Placeholder {
}
