// Stand-in for the obfuscated runtime-permission request item b.a.c_2 (its library is not served): one permission.
package b.a

class c_2(val permission: String)
