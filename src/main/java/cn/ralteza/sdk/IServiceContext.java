package cn.ralteza.sdk;

/**
 * The context of service
 * 
 */
public interface IServiceContext {

}
