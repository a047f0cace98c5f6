/*
 * Mutable holder of ten String fields for one user, made Serializable so an instance can travel in
 * an Intent extra or a Bundle, or be written with Java serialization.
 */
package com.eldero.android.application.model.bean;

import java.io.Serializable;

/**
 * 用户信息实体类
 */
public class UserEntity implements Serializable {

	/**
	 * The fixed version number lets data serialized before a compatible field change still read
	 * back instead of failing the version check.
	 */
	private static final long serialVersionUID = 1L;

	private String loginId;
	private String password;
	private String name;
	private String sex;
	private String age;
	private String phone;
	private String email;
	private String post;
	private String address;
	private String headship;

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPost(String post) {
		this.post = post;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getHeadship() {
		return headship;
	}

	public void setHeadship(String headship) {
		this.headship = headship;
	}

	/**
	 * Lists all ten fields by name, including those that have only setters; unset fields print as
	 * null.
	 */
	@Override
	public String toString() {
		return "UserEntity [loginId=" + loginId + ", password=" + password + ", name=" + name + ", sex=" + sex + ", age=" + age + ", phone=" + phone + ", email=" + email + ", post=" + post + ", address=" + address + ", headship=" + headship + "]";
	}
}
