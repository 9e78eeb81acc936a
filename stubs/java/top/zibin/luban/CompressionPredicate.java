// Stand-in for Luban (top.zibin:Luban) CompressionPredicate, which no registry serves: which paths to compress.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
