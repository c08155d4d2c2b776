// Stand-in for the obfuscated permission-request item b.a.c_2 (not served): one runtime permission to ask for.
package b.a

class c_2(val permission: String)
